/*
 * Reorders YUV 4:2:0 semi-planar frames: width*height luma bytes, then height/2 rows of
 * interleaved two-byte chroma pairs. Both public rotations write into a buffer kept per direction
 * and reallocated only when the frame size changes, so each result holds only until the next call
 * of that kind. mirror() works in place, and clear() drops the buffers.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

public class CameraYuvUtil {

  private byte[] rotate270Buffer;

  private byte[] rotate90Buffer;

  CameraYuvUtil(){
  }

  public void clear() {
    this.rotate270Buffer = null;
    this.rotate90Buffer = null;
  }

  /**
   * Clockwise quarter turn: each output row is one source column read bottom to top, so for w=4,
   * h=2 the luma starts data[4], data[0], data[5], data[1] and forms a 2-wide, 4-high image.
   */
  public byte[] rotateYUVDegree90(byte[] data, int imageWidth, int imageHeight) {
    int yuvSize = imageWidth * imageHeight * 3 / 2;
    if(null == rotate90Buffer || rotate90Buffer.length != yuvSize){
      rotate90Buffer = new byte[yuvSize];
    }
    int i = 0;
    // Y
    for (int x = 0; x < imageWidth; x++) {
      for (int y = imageHeight - 1; y >= 0; y--) {
        rotate90Buffer[i++] = data[y * imageWidth + x];
      }
    }

    // UV Type
    i = yuvSize - 1;
    // Chroma is written backward from the last byte, one pair at a time, so each pair keeps its
    // byte order.
    for (int x = imageWidth - 1; x > 0; x = x - 2) {
      for (int y = 0; y < imageHeight / 2; y++) {
        rotate90Buffer[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
        rotate90Buffer[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
      }
    }

    return rotate90Buffer;
  }

  public byte[] rotateYUVDegree270AndMirror(byte[] data, int imageWidth, int imageHeight) {
    int yuvSize = imageWidth * imageHeight * 3 / 2;

    // Rotate and mirror the Y luma
    if(null == rotate270Buffer || rotate270Buffer.length != yuvSize){
      rotate270Buffer = new byte[yuvSize];
    }
    int i = 0;
    int maxY = 0;
    for (int x = imageWidth - 1; x >= 0; x--) {
      // maxY - (y*w + x) equals w*(h-1-y) + x, so each output row is a source column, starting
      // from the rightmost and read bottom up; that is a counterclockwise quarter turn with each
      // row reversed.
      maxY = imageWidth * (imageHeight - 1) + x * 2;
      for (int y = 0; y < imageHeight; y++) {
        rotate270Buffer[i++] = data[maxY - (y * imageWidth + x)];
      }
    }

    // Rotate and mirror the U and V color components
    i = imageWidth * imageHeight;
    for (int x = imageWidth - 1; x > 0; x = x - 2) {
      maxY = imageWidth * (imageHeight / 2 - 1) + x * 2 + imageWidth * imageHeight;
      for (int y = 0; y < imageHeight / 2; y++) {
        rotate270Buffer[i++] = data[maxY - 2 - (y * imageWidth + x - 1)];
        rotate270Buffer[i++] = data[maxY - (y * imageWidth + x)];
      }
    }
    return rotate270Buffer;
  }

  /**
   * Flips left to right inside the caller's array and returns that same array; luma bytes swap
   * from both ends inward, e.g. for w=4 byte 0 with 3, then 1 with 2.
   */
  public byte[] mirror(byte[] data, int imageWidth, int imageHeight) {

    // Mirror the Y luma
    int i = 0;
    int maxY = 0;
    int y = 0;
    int temp = 0;
    for (y = 0; y < imageHeight; y++) {
      i = y * imageWidth;
      maxY = ((y + 1) * imageWidth) - 1;
      while (i < maxY) {
        temp = data[i];
        data[i] = data[maxY];
        data[maxY] = (byte)temp;
        i++;
        maxY--;
      }
    }

    // Mirror the U and V color components
    int uvStart = imageWidth * imageHeight;
    int uPos = 0;
    int maxUPos = 0;
    int vPos = 0;
    int maxVPos = 0;

    for (y = 0; y < imageHeight / 2; y++) {
      uPos = uvStart + y * imageWidth;
      // U cursors start at the row's first and second-to-last bytes and V cursors one byte later,
      // so whole pairs swap places while their two bytes stay in order.
      maxUPos = uvStart + ((y + 1) * imageWidth) - 2;
      vPos = uPos + 1;
      maxVPos = maxUPos + 1;
      while (uPos < maxUPos) {
        temp = data[uPos];
        data[uPos] = data[maxUPos];
        data[maxUPos] = (byte)temp;
        uPos += 2;
        maxUPos -= 2;

        temp = data[vPos];
        data[vPos] = data[maxVPos];
        data[maxVPos] = (byte)temp;
        vPos += 2;
        maxVPos -= 2;
      }

    }
    return data;
  }

  /**
   * Counterclockwise quarter turn without mirroring, into a fresh array on each call; chroma pairs
   * keep their byte order.
   */
  private byte[] rotateYUVDegree270(byte[] data, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
    int i = 0;
    // Y
    for (int x = imageWidth - 1; x >= 0; x--) {
      for (int y = 0; y < imageHeight; y++) {
        yuv[i++] = data[y * imageWidth + x];
      }
    }

    // UV Type
    i = imageWidth * imageHeight;
    for (int x = imageWidth - 1; x > 0; x = x - 2) {
      for (int y = 0; y < imageHeight / 2; y++) {
        yuv[i++] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
        yuv[i++] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
      }
    }
    return yuv;
  }
}
