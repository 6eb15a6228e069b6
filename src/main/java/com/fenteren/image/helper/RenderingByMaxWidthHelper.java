/*
 * Scales the bean's image so that its longer side is at most getMaxWidth, encoded as getType,
 * through ImageUtils.scaleImage. A missing image, a non-positive limit or any exception, printed
 * to standard error, gives null.
 */
package com.fenteren.image.helper;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.util.ImageUtils;

public class RenderingByMaxWidthHelper {

	public static byte[] execute(RenderingImageBean renderingImageBean) {
		try{
			if(renderingImageBean.getImage() == null){
				return null;
			}
			byte[] img = ImageUtils.scaleImage(renderingImageBean.getImage(), renderingImageBean.getMaxWidth(), renderingImageBean.getType());
			return img;
		}catch (Exception e) {
			System.err.println("problem rendering image.");
			e.printStackTrace();
		}
		return null;
	}
	
}
