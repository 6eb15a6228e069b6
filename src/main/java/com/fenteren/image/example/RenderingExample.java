/*
 * Command-line demo that reads one image file and prints its size. It then renders the image by a
 * maximum width of 150, by a ratio of 0.5 and into a 100x100 box without distortion. Each result
 * is written next to the input, and its size is read back from the written bytes and printed.
 */
package com.fenteren.image.example;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.helper.GetWidthAndHeightHelper;
import com.fenteren.image.helper.RenderingByMaxWidthHelper;
import com.fenteren.image.helper.RenderingByRatioImageHelper;
import com.fenteren.image.helper.RenderingByWidthAndHeightHelper;
import com.fenteren.image.util.ImageUtils;
import com.meritia.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Renders the image file named by the first argument through the four helpers, writes each result
 * beside it and prints its width and height. The type is the file's extension, such as ".jpg".
 */
public class RenderingExample {

	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		String name = file.getName();
		// The dot is kept, so "Photo.JPG" gives ".jpg"; the name must contain a dot for
		// lastIndexOf to give a usable index.
		String type = name.substring(name.lastIndexOf('.')).toLowerCase();

		RenderingImageBean bean = new RenderingImageBean();
		bean.setImage(FileUtils.readFileByteArray(file.getAbsolutePath()));
		bean.setType(type);
		bean.setMaxWidth(150);
		bean.setRatio(0.5F);
		bean.setWidth(100);
		bean.setHeight(100);
		bean.setCanDistort(false);

		// Index 0 is the width and index 1 the height.
		int[] size = GetWidthAndHeightHelper.execute(bean);
		System.out.println(name + ": " + size[0] + "x" + size[1]);
		write(file, "maxwidth", type, RenderingByMaxWidthHelper.execute(bean));
		write(file, "ratio", type, RenderingByRatioImageHelper.execute(bean));
		write(file, "box", type, RenderingByWidthAndHeightHelper.execute(bean));
	}

	private static void write(File file, String job, String type, byte[] image) throws Exception {
		// For "photo.jpg" and job "box" this makes "photo.jpg-box.jpg" in the same directory.
		File result = new File(file.getAbsoluteFile().getParentFile(), file.getName() + "-" + job + type);
		OutputStream out = new FileOutputStream(result);
		out.write(image);
		out.close();
		int[] size = ImageUtils.getWidthAndHeight(image);
		System.out.println(result.getName() + ": " + size[0] + "x" + size[1]);
	}

}
