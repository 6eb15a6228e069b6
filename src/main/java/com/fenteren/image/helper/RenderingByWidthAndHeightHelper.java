/*
 * Fits the bean's image into getWidth x getHeight through ImageUtils.scaleImage, stretching it
 * only when isCanDistort is true and keeping GIF data as GIF. A missing image, non-positive sizes
 * or any exception, printed to standard error, give null.
 */
package com.fenteren.image.helper;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.util.ImageUtils;

public class RenderingByWidthAndHeightHelper {

	public static byte[] execute(RenderingImageBean renderingImageBean) {
		try{
			if(renderingImageBean.getImage() == null){
				return null;
			}
			byte[] img = ImageUtils.scaleImage(renderingImageBean.getImage(), renderingImageBean.getWidth(), renderingImageBean.getHeight(), renderingImageBean.getType(), renderingImageBean.isCanDistort());
			return img;
		}catch (Exception e) {
			System.err.println("problem rendering image.");
			e.printStackTrace();
		}
		return null;
	}
	
}
