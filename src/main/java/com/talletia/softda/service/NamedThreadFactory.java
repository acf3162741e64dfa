/*
 * Creates threads named prefix_N, with N counting up from 0 per factory; prefix "a" gives a_0, a_1
 * and so on.
 */
package com.talletia.softda.service;

import java.util.concurrent.ThreadFactory;

/**
 * 线程名工厂，便于线程追踪
 *
 */
public class NamedThreadFactory implements ThreadFactory{
 private int threadCount;
 private String namePrefix;
 
 public NamedThreadFactory (String namePrefix) {
  this.namePrefix = namePrefix;
 }
 
 @Override
 public Thread newThread(Runnable r) {
    return new Thread(r,  namePrefix+ "_" + threadCount++);
 }


}
