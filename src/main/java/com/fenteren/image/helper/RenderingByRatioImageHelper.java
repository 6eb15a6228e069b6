/*
 * Multiplies both sides of the bean's image by getRatio and encodes it as getType. Null comes back
 * for a missing image, for a ratio of 0.01 or less, or for any exception, which is printed to
 * standard error.
 */
package com.fenteren.image.helper;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.util.ImageUtils;

public class RenderingByRatioImageHelper {

	public static byte[] execute(RenderingImageBean renderingImageBean) {
		try{
			if(renderingImageBean.getImage() == null){
				return null;
			}
			byte[] img = ImageUtils.scaleImage(renderingImageBean.getImage(), renderingImageBean.getRatio(), renderingImageBean.getType());
			return img;
		}catch (Exception e) {
			System.err.println("problem rendering image.");
			e.printStackTrace();
		}
		return null;
	}
	
}
