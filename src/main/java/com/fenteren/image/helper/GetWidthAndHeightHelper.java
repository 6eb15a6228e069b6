/*
 * Reads the image bytes from a RenderingImageBean and returns {width, height} through
 * ImageUtils.getWidthAndHeight. A missing image gives null, and so does any exception, which is
 * printed to standard error.
 */
package com.fenteren.image.helper;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.util.ImageUtils;

public class GetWidthAndHeightHelper {

	public static int[] execute(RenderingImageBean renderingImageBean) {
		try{
			if(renderingImageBean.getImage() == null){
				return null;
			}
			int dim[] = ImageUtils.getWidthAndHeight(renderingImageBean.getImage());
			return dim;
		}catch (Exception e) {
			System.err.println("problem rendering image.");
			e.printStackTrace();
		}
		return null;
	}
	
}
