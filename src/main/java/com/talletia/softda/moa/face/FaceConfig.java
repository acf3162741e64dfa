/*
 * Declares the FaceConfig class, which holds no fields or methods.
 */
package com.talletia.softda.moa.face;

public class FaceConfig {

}
