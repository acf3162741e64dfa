/*
 * Serializable holder for a shared message: source, date string, sender and receiver URIs,
 * receiving organisation and a list of Item entries. Each Item carries content, an image URL, a
 * message type, an object id and a params string. Data moves only through the getters and setters,
 * and toString flattens everything, the items included, into one line.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

  public class EShareBean implements Serializable
  {
      private String msgSrc;
      
      private String date;
      
      private String sendUri;
      
      private String receiveUri;
      
      private String recvOrg;
      
      /**
       * Starts empty. setItemList stores whatever it is given, null included.
       */
      private List<Item> itemList = new ArrayList<EShareBean.Item>();
      
      public String getMsgSrc()
      {
          return msgSrc;
      }

      public void setMsgSrc(String msgSrc)
      {
          this.msgSrc = msgSrc;
      }

      public String getDate()
      {
          return date;
      }

      public void setDate(String date)
      {
          this.date = date;
      }
      
      public String getSendUri()
      {
          return sendUri;
      }
      
      public void setSendUri(String sendUri)
      {
          this.sendUri = sendUri;
      }

      public String getReceiveUri()
      {
          return receiveUri;
      }
      
      public void setReceiveUri(String receiveUri)
      {
          this.receiveUri = receiveUri;
      }

      public String getRecvOrg()
      {
          return recvOrg;
      }
      
      public void setRecvOrg(String recvOrg)
      {
          this.recvOrg = recvOrg;
      }
      
      public List<Item> getItemList()
      {
          return itemList;
      }
      
      public void setItemList(List<Item> itemList)
      {
          this.itemList = itemList;
      }
      
      @Override
      public String toString(){
          // The list part relies on List.toString, which calls Item.toString for each entry.
          return String.format("msgSrc=%s,date=%s,sendUri=%s,receiveUri=%s,recvOrg=%s", msgSrc,date,sendUri,receiveUri,recvOrg)+",itemList====>"+itemList;
      }
      
      /**
       * A non-static inner class, so it is made as bean.new Item() and serializes the enclosing
       * EShareBean with it.
       */
      public class Item implements Serializable {
          public String content;
          
          public String imgUrl;
          
          public String msgType;
          
          public String objectId;
          
          public String params;
          
          @Override
          public String toString()
          {
              // params is left out of this text, and the image URL is printed under the label
              // imgUri.
              return String.format("content=%s,imgUri=%s,msgType=%s,objectId=%s", content,imgUrl,msgType,objectId);
          }
      }
      
  }
