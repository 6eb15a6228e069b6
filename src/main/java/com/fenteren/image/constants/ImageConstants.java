/*
 * Holds the strings ImageUtils compares a requested type against, in three spellings: MIME content
 * type, ImageIO format name and file extension. It also holds the JPEG compression quality.
 */
package com.fenteren.image.constants;

public class ImageConstants {

	public static final String CONTENTTYPE_BMP = "image/bmp";
	public static final String CONTENTTYPE_GIF = "image/gif";
	public static final String CONTENTTYPE_JPEG = "image/jpeg";
	public static final String CONTENTTYPE_PNG = "image/png";
	public static final String CONTENTTYPE_FLASH = "application/x-shockwave-flash";
	
	public static final String BMP_NAME = "bmp";
	public static final String JPG_NAME = "jpeg";
	public static final String PNG_NAME = "png";
	public static final String GIF_NAME = "gif";
	
	public static final String BMP_EXTENSION = ".bmp";
	public static final String JPG_EXTENSION = ".jpg";
	public static final String PNG_EXTENSION = ".png";
	public static final String GIF_EXTENSION = ".gif";
	
	/**
	 * Quality is on ImageIO's 0 to 1 scale, where 1 keeps the most detail; ImageUtils sets it on
	 * its explicit JPEG writes.
	 */
	public static final Float JPEG_QUALITY = 0.9F;
	
}
