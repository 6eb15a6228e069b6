/*
 * Decodes, resizes, crops, mirrors and re-encodes images held as byte arrays, files or streams,
 * and returns encoded bytes. Public entry points check the size arguments and detect GIF data with
 * gif4j. GIF data goes through gif4j decode, resize and encode, while other data is read by
 * ImageIO and drawn with bicubic interpolation by resizeToJpgOrPngOrBmp. The type string may be a
 * content type, format name or extension; PNG and BMP spellings select those formats, and any
 * other type, GIF spellings included, is written as JPEG at ImageConstants.JPEG_QUALITY. Ratios
 * come either from getResizeRatio, which fits the image inside a limit, or from Math.max, which
 * covers a box before calcRectangle cuts a centred region. Every method is static.
 */
package com.fenteren.image.util;

import com.gif4j.GifDecoder;
import com.gif4j.GifEncoder;
import com.gif4j.GifImage;
import com.gif4j.GifTransformer;
import com.fenteren.image.constants.ImageConstants;
import com.meritia.util.FileUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

public class ImageUtils {
    
	public static Logger log = Logger.getLogger("meritia");
	
	/**
	 * Scales the image to cover the box, then cuts a centred region of thumbWidth x
	 * thumbHeight from the result.
	 */
	private static byte[] cropToJpgOrPngOrBmp(InputStream in, int thumbWidth, int thumbHeight, String resultFormat)
	throws Exception {

		// load original image
		BufferedImage bufferedImage = ImageIO.read(in);

		// resize image so it covers the thumbnail size: the larger ratio
		float finalResizeRatio = Math.max(thumbWidth / (bufferedImage.getWidth() * 1.0F), thumbHeight / (bufferedImage.getHeight() * 1.0F));

		// Resizing returns encoded bytes rather than an image, so the scaled picture is decoded
		// again below before cutting; for JPEG the crop therefore works on already compressed
		// pixels. Example: 400x300 into 120x120 gives max(0.3, 0.4) = 0.4, so 160x120.
		byte[] resizedImage = resizeToJpgOrPngOrBmp(bufferedImage, 
				Math.round(bufferedImage.getWidth() * finalResizeRatio),
				Math.round(bufferedImage.getHeight() * finalResizeRatio), resultFormat);

		ByteArrayInputStream newIn = new ByteArrayInputStream(resizedImage);
		bufferedImage = ImageIO.read(newIn);
		newIn.close();

		// calculate rectangle to crop. Image is in the center
		Rectangle rect = calcRectangle(bufferedImage.getWidth(), bufferedImage.getHeight(), thumbWidth, thumbHeight);

		// Example: a 300x200 image and a 100x100 box are scaled to 150x100, so the region starts at (25, 0).
		bufferedImage = bufferedImage.getSubimage(rect.x, rect.y, rect.width, rect.height);

		// crop image itself
		BufferedImage thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
		// The thumbnail is TYPE_INT_RGB whatever the format, so crops carry no alpha; transparent
		// areas were already painted white during the resize.
		Graphics2D graphics2D = thumbImage.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		graphics2D.drawImage(bufferedImage, 0, 0, thumbWidth, thumbHeight, null);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		if(resultFormat.equals(ImageConstants.JPG_NAME) || resultFormat.equals(ImageConstants.JPG_EXTENSION) || resultFormat.equals(ImageConstants.CONTENTTYPE_JPEG)){

			ImageWriter writer = null;
			// The writer is looked up by resultFormat, which cropImage always passes as the plain
			// name "jpeg"; the first registered writer is used.
			Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(resultFormat); 
			if (iter.hasNext()) { 
				writer = iter.next(); 
			} 			
			ImageOutputStream ios = ImageIO.createImageOutputStream(outStream); 
			writer.setOutput(ios); 
			ImageWriteParam iwparam = new JPEGImageWriteParam(Locale.getDefault()); 
			// Explicit mode must be set before setCompressionQuality takes effect.
			iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT); 
			iwparam.setCompressionQuality(ImageConstants.JPEG_QUALITY);
			writer.write(null, new IIOImage(thumbImage, null, null), iwparam);
			// Flushing and closing the image stream pushes its buffered bytes into outStream
			// before toByteArray reads it; dispose releases the writer.
			ios.flush();
			outStream.flush();
			writer.dispose();
			ios.close();
		}
		else{
			// PNG and BMP are written with ImageIO's default settings.
			ImageIO.write(thumbImage, resultFormat, outStream);
		}
		
		byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
	}
	
	/**
	 * Draws the image stretched to exactly thumbWidth x thumbHeight and encodes it, so any kept
	 * aspect comes from the sizes the caller computes. Callers pass one of the three format names
	 * from ImageConstants.
	 */
	private static byte[] resizeToJpgOrPngOrBmp(BufferedImage bufferedImage, int thumbWidth, int thumbHeight, String resultFormat)
	throws Exception {

		// resize image itself
		BufferedImage thumbImage = null;
		// Only PNG gets a buffer with an alpha channel; BMP and JPEG use RGB.
		if(resultFormat.equals(ImageConstants.PNG_NAME) || resultFormat.equals(ImageConstants.PNG_EXTENSION) || resultFormat.equals(ImageConstants.CONTENTTYPE_PNG)){
			thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
		} else {
			thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D graphics2D = thumbImage.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// The opaque white fill lies under the drawn image, so transparent source pixels come out
		// white in every format, PNG included.
		graphics2D.setColor(Color.WHITE);
		graphics2D.fillRect(0, 0, thumbWidth, thumbHeight);
		graphics2D.drawImage(bufferedImage, 0, 0, thumbWidth, thumbHeight, null);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		
		// Only the exact name "jpeg" gets the explicit quality setting; any other value goes
		// through ImageIO.write with defaults.
		if(resultFormat.equals(ImageConstants.JPG_NAME)){
			ImageWriter writer = null;
			Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(resultFormat); 
			if (iter.hasNext()) { 
				writer = iter.next(); 
			} 			
			ImageOutputStream ios = ImageIO.createImageOutputStream(outStream); 
			writer.setOutput(ios); 
			ImageWriteParam iwparam = new JPEGImageWriteParam(Locale.getDefault()); 
			iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT); 
			iwparam.setCompressionQuality(ImageConstants.JPEG_QUALITY);
			writer.write(null, new IIOImage(thumbImage, null, null), iwparam);
			ios.flush();
			outStream.flush();
			writer.dispose();
			ios.close();
		}
		else{
			ImageIO.write(thumbImage, resultFormat, outStream);
		}
		byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
	}

	/**
	 * Returns the factor that makes the longer side equal maxSize, or 1 when the image already
	 * fits, so images are never enlarged. Example: 800x600 with maxSize 400 gives 0.5, and 300x200
	 * with maxSize 400 gives 1.
	 */
	private static float getResizeRatio(int width, int height, int maxSize) {
		
		int maxActual = width;
		if(height > width){
			maxActual = height;
		}
				
		float ratio = 1;
		if(maxActual > maxSize){
			// The cast comes before the division; integer division would give 400 / 800 = 0.
			ratio =  (float) maxSize / maxActual;
		}
		return ratio;
	}
	
    /**
     * Caps the longer side at maxWidth, not only the width, and keeps proportions; a limit of zero
     * or below yields null. Example: 300x600 with 400 gives ratio 0.6667 and a 200x400 result.
     */
    public static byte[] scaleImage(byte[] img, int maxWidth, String type) throws Exception {
    	
    	if(maxWidth <= 0){
    		return null;
    	}
    	
		InputStream in = new ByteArrayInputStream(img);
		
		//Saber si es un GIF o no
		boolean isGif = isGif(img);
		
		// The gif4j path needs both GIF data and a GIF spelling of type. GIF data requested as
		// another type is decoded by ImageIO and re-encoded in that type.
		if (isGif && (type.equals(ImageConstants.CONTENTTYPE_GIF) || type.equals(ImageConstants.GIF_EXTENSION) || type.equals(ImageConstants.GIF_NAME))) {
			return getScaledGIFImage(img, maxWidth);
		} else {
			BufferedImage bufferedImage = ImageIO.read( in );
			byte[] img2 = scaleImage(bufferedImage, maxWidth, type, isGif);
			in.close();
			
			return img2;
		}
	}
    
	/**
	 * Treats the bytes as GIF exactly when GifDecoder.decode reads them without an IOException;
	 * any other exception from decode passes to the caller.
	 */
	public static boolean isGif(byte[] bytes) {
		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		try {
			GifDecoder.decode(input);
		} catch (IOException ex) {
			return false;
		} finally {
			try {
				input.close();
			} catch (IOException ex) {
				// ignore
			}
		}
		return true;
	}
	
    /**
     * Multiplies both sides by ratio, so ratios above 1 enlarge the image; ratios of 0.01 or below
     * yield null.
     */
    public static byte[] scaleImage(byte[] img, float ratio, String type) throws Exception {
    	
    	if(ratio <= 0.01){
    		return null;
    	}
    	
    	boolean isGif = isGif(img);
		
		byte[] img2 = scaleImage(img, ratio, type, isGif);
		
		return img2;
		
	}

	/**
	 * Returns {width, height} of the image ImageIO decodes from the bytes.
	 */
	public static int[] getWidthAndHeight(byte[] bytes) throws Exception {
		int dimension[] = new int[2];
		
		InputStream in = new ByteArrayInputStream(bytes);
		BufferedImage bufferedImage = ImageIO.read( in );
		in.close();
		
		dimension[0] = bufferedImage.getWidth();
		dimension[1] = bufferedImage.getHeight();
		
		return dimension;
	}
	
    
    /**
     * Applies getResizeRatio to the decoded image and stretches it to the rounded sizes, so
     * proportions hold to within a pixel of rounding.
     */
    private static byte[] scaleImage(BufferedImage bufferedImage, int maxSize, String type, boolean isGif) throws Exception {
    	
		// ratio that makes the largest side fit in maxSize
		float ratio = getResizeRatio(bufferedImage.getWidth(), bufferedImage.getHeight(), maxSize);
    			
		byte[] img2 = scaleImage(bufferedImage, 
				Math.round(bufferedImage.getWidth() * ratio),
				Math.round(bufferedImage.getHeight() * ratio), type);
		
		return img2;
	}
    
	/**
	 * GIF data requested as a GIF type keeps all of its gif4j handling; anything else is decoded
	 * by ImageIO and redrawn.
	 */
	private static byte[] scaleImage(byte[] image, float ratio, String type, boolean isGif) throws Exception {
		
		if (isGif && (type.equals(ImageConstants.CONTENTTYPE_GIF) || type.equals(ImageConstants.GIF_EXTENSION) || type.equals(ImageConstants.GIF_NAME))) {
			return getScaledGIFImage(image, ratio);
		} else {
			InputStream in = new ByteArrayInputStream(image);
			BufferedImage bufferedImage = ImageIO.read(in);
			
			// Example: 640x480 at ratio 0.25 gives 160x120.
			byte[] img2 = scaleImage(bufferedImage, 
					Math.round(bufferedImage.getWidth() * ratio),
					Math.round(bufferedImage.getHeight() * ratio), type);
			
			in.close();
			return img2;
		}
	}
	
	/**
	 * Any GIF spelling goes to gif4j whatever the data is. PNG and BMP spellings go to their
	 * ImageIO formats, and every other type goes to JPEG.
	 */
	private static byte[] cropImage(InputStream in, int width, int height, String type) throws Exception {
		if (type.equals(ImageConstants.CONTENTTYPE_GIF) || type.equals(ImageConstants.GIF_NAME) || type.equals(ImageConstants.GIF_EXTENSION) ) {
			return getCroppedGIFImage(in, width, height);
		} else {
			if (type.equals(ImageConstants.CONTENTTYPE_PNG) || type.equals(ImageConstants.PNG_NAME) || type.equals(ImageConstants.PNG_EXTENSION) ) {
				return cropToJpgOrPngOrBmp(in, width, height, ImageConstants.PNG_NAME);
			} else if (type.equals(ImageConstants.CONTENTTYPE_BMP) || type.equals(ImageConstants.BMP_NAME) || type.equals(ImageConstants.BMP_EXTENSION) ) {
				return cropToJpgOrPngOrBmp(in, width, height, ImageConstants.BMP_NAME);
			} else {
		  	  	return cropToJpgOrPngOrBmp(in, width, height, ImageConstants.JPG_NAME);						
			}
		}
	}
			
    
    /**
     * Zero or negative sizes yield null before any data is read.
     */
    public static byte[] cropImage(byte[] origen, int width, int height, String type) throws Exception {
    	if(width <= 0 || height <= 0){
    		return null;
    	}
		
		InputStream in = new ByteArrayInputStream(origen);
		byte[] result = cropImage(in, width, height, type);
		in.close();
		
		return result;
	}
    
    /**
     * The finally block closes the file stream even when cropping throws.
     */
    public static byte[] cropImage(File origen, int width, int height, String type) throws Exception {
    	if(width <= 0 || height <= 0){
    		return null;
    	}
		
		InputStream in = new FileInputStream( origen );
		byte[] result;
		try {
			result = cropImage(in, width, height, type);
		} finally {
			in.close();
		}
		
		return result;
	}
    
    /**
     * Maps each of the three spellings of PNG or BMP to its ImageIO format name and stretches the
     * image to exactly width x height.
     */
    private static byte[] scaleImage(BufferedImage bufferedImage, int width, int height, String type) throws Exception
    {
		if (type.equals(ImageConstants.CONTENTTYPE_PNG) || type.equals(ImageConstants.PNG_NAME) || type.equals(ImageConstants.PNG_EXTENSION) ) {
			return resizeToJpgOrPngOrBmp(bufferedImage, width, height, ImageConstants.PNG_NAME);
		} else if (type.equals(ImageConstants.CONTENTTYPE_BMP) || type.equals(ImageConstants.BMP_NAME) || type.equals(ImageConstants.BMP_EXTENSION) ) {
			return resizeToJpgOrPngOrBmp(bufferedImage, width, height, ImageConstants.BMP_NAME);
		} else {
	  	  	return resizeToJpgOrPngOrBmp(bufferedImage, width, height, ImageConstants.JPG_NAME);						
		}
    }
    
    /**
     * GIF data stays GIF whatever type says and is scaled so that its longer side matches the
     * larger of width and height. Other data is stretched when canDistort is true. When it is
     * false, the image keeps its own size if it already fits the box, and is otherwise shrunk by
     * the smaller of the two side ratios.
     */
    public static byte[] scaleImage(byte[] origen, int width, int height, String type, boolean canDistort) throws Exception
    {
    	if(width <= 0 || height <= 0){
    		return null;
    	}
    	
    	InputStream in = new ByteArrayInputStream(origen);
    	BufferedImage bufferedImage = ImageIO.read( in );
    	in.close();
    		                 
		byte[] result = null;
		
		boolean isGif = isGif(origen);
		if (isGif) {
			// Example: a 200x200 GIF in a 400x100 box gets maxSize 400 and ratio 1, so it stays
			// 200x200 and is taller than the box.
			if(width > height){
				result = getScaledGIFImage(origen, width);
			} else {
				result = getScaledGIFImage(origen, height);
			}
		} else {		
			if (canDistort) {
				result = scaleImage(bufferedImage, width, height, type);
			} else {
				// The image already fits, so it is re-encoded at its own size rather than
				// enlarged.
				if(width >= bufferedImage.getWidth() && height >= bufferedImage.getHeight()) {
					result = scaleImage(bufferedImage, bufferedImage.getWidth(), bufferedImage.getHeight(), type);
				} else {
					// At least one side is too large here, so the smaller side ratio is below 1
					// and the image only shrinks.
					float finalResizeRatio = getResizeRatio(bufferedImage.getWidth(), bufferedImage.getHeight(), width, height);
					result = scaleImage(bufferedImage, 
							Math.round(bufferedImage.getWidth() * finalResizeRatio),
							Math.round(bufferedImage.getHeight() * finalResizeRatio), type);
				}
			}
		}
        
        return result;
    }
    
    /**
     * Unlike the byte-array form, non-GIF images are stretched to exactly width x height with no
     * aspect kept, and GIFs are scaled by their longer side to the larger of width and height. The
     * whole file is read into memory for the GIF test and then opened again for ImageIO.
     */
    public static byte[] scaleImage(File origen, int width, int height, String type) throws Exception {
    	if(width <= 0 || height <= 0){
    		return null;
    	}
    	
		byte[] image = FileUtils.readFileByteArray(origen.getAbsolutePath());
		boolean isGif = isGif(image);
		byte[] result = null;
		
		if (isGif) {
			if(width > height){
				result = getScaledGIFImage(image, width);
			} else {
				result = getScaledGIFImage(image, height);
			}
		} else {
			InputStream in = new FileInputStream( origen );
			BufferedImage bufferedImage;
			try {
				bufferedImage = ImageIO.read( in );
			} finally {
				in.close();
			}
	                 
			result = scaleImage(bufferedImage, width, height, type);
		}
        
        return result;
    }
    
	/**
	 * Scales the decoded GifImage through gif4j, taking the ratio from frame 0's size so that its
	 * longer side fits maxSize. Images that already fit keep their size.
	 */
	private static byte[] getScaledGIFImage(byte[] image, int maxSize) throws Exception {
		ByteArrayInputStream input = new ByteArrayInputStream(image);
		GifImage gifImage = GifDecoder.decode(input);
		input.close();
		
		float ratio = getResizeRatio(gifImage.getFrame(0).getWidth(), gifImage.getFrame(0).getHeight(), maxSize);
		GifImage resizedGifImage = GifTransformer.resize(gifImage, Math.round(ratio * gifImage.getFrame(0).getWidth()), Math.round(ratio * gifImage.getFrame(0).getHeight()), true);
		resizedGifImage = GifTransformer.requantize(resizedGifImage, 6, 5);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GifEncoder.encode(resizedGifImage, out, true);
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}
	
	/**
	 * Uses the same pipeline with a ratio given by the caller, so values above 1 enlarge the
	 * image; target sizes still come from frame 0.
	 */
	private static byte[] getScaledGIFImage(byte[] image, float ratio) throws Exception {
		ByteArrayInputStream input = new ByteArrayInputStream(image);
		GifImage gifImage = GifDecoder.decode(input);
		input.close();
		
		GifImage resizedGifImage = GifTransformer.resize(gifImage, Math.round(ratio * gifImage.getFrame(0).getWidth()), Math.round(ratio * gifImage.getFrame(0).getHeight()), true);
		resizedGifImage = GifTransformer.requantize(resizedGifImage, 6, 5);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GifEncoder.encode(resizedGifImage, out, true);
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}
	
	/**
	 * Covers width x height and cuts the centred region, as cropToJpgOrPngOrBmp does, but through
	 * gif4j and using the logical screen size instead of frame 0.
	 */
	private static byte[] getCroppedGIFImage(InputStream in, int width, int height) throws Exception {
		GifImage gifImage = null;
		BufferedImage image = ImageIO.read(in);
		
		// When ImageIO can read the stream, the one image it returns is encoded to GIF and decoded
		// again to obtain a GifImage.
		if (image != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GifEncoder.encode(image, out);
			
			ByteArrayInputStream input = new ByteArrayInputStream(out.toByteArray());
			out.close();
			gifImage = GifDecoder.decode(input);
			input.close();
		} else {
			gifImage = GifDecoder.decode(in);
		}
		
		// resize image so it covers the requested size: the larger ratio
		float finalResizeRatio = Math.max(width / (gifImage.getScreenWidth() * 1.0F), height / (gifImage.getScreenHeight() * 1.0F));
		// Example: a 200x100 screen cropped to 50x50 gives max(0.25, 0.5) = 0.5, so 100x50, and
		// the region starts at (25, 0).
		gifImage = GifTransformer.resize( gifImage, 
				Math.round(gifImage.getScreenWidth() * finalResizeRatio),
				Math.round(gifImage.getScreenHeight() * finalResizeRatio), true);
		
		GifImage resizedGifImage = GifTransformer.crop(gifImage, calcRectangle(gifImage.getScreenWidth(), gifImage.getScreenHeight(), width, height));
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GifEncoder.encode(resizedGifImage, out, true);
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}
		
	private static float getResizeRatio(int actualWidth, int actualHeight, int pretendedWidth, int pretendedHeight){
		//Sacamos el ratio de la imagen y lo aplicamos
		// the smaller ratio makes the image fit inside the pretended size
		
		float ratioWidth = pretendedWidth / (actualWidth * 1.0F);
		float ratioHeight = pretendedHeight / (actualHeight * 1.0F);
		
		float finalResizeRatio;
		// Example: 1000x500 toward 400x400 gives ratioWidth 0.4 and ratioHeight 0.8, so 0.4 is
		// returned and the result is 400x200.
		if(ratioWidth < ratioHeight) {
			finalResizeRatio = ratioWidth;
		} else {
			finalResizeRatio = ratioHeight;
		}
		return finalResizeRatio;
	}


	/**
	 * Returns a pretendedWidth x pretendedHeight region centred in the actual size. Offsets use
	 * integer division and are clamped at 0, and the region is never made smaller, so both callers
	 * first scale the image to cover the box. Example: 151x100 toward 100x100 gives (25, 0).
	 */
	public static Rectangle calcRectangle(int actualWidth, int actualHeight, int pretendedWidth, int pretendedHeight) {
		
		// Calculate the area of the source that will be drawn
	    Dimension d=new Dimension(pretendedWidth,pretendedHeight);
	    Point p=new Point();
	    p.x = ((actualWidth - pretendedWidth)/2);
	    if(p.x<0){
	    	p.x=0;
	    }
	    p.y = ((actualHeight-pretendedHeight)/2);
	    if(p.y<0){
	    	p.y=0;
	    }
	    
	    return new Rectangle(p,d);
	}

    /**
     * Builds a 2w x 2h mosaic: the original top left, its left-right mirror top right, its
     * top-bottom mirror bottom left, and the image mirrored both ways bottom right. Adjacent edges
     * therefore match when the result is tiled. The result is RGB, so any alpha is dropped.
     */
    public static BufferedImage imageToTileImage(BufferedImage image) {
        int w = image.getWidth(); 
        int h = image.getHeight(); 
        BufferedImage dimg = new BufferedImage(2*w, 2*h, BufferedImage.TYPE_INT_RGB); 
        Graphics2D g2d = dimg.createGraphics(); 
        g2d.drawImage(image, 0, 0, null); 
        //image.getWidth() es lo mismo que w
        g2d.drawImage(horizontalflip(image), image.getWidth(), 0, null); 
        g2d.drawImage(verticalflip(image), 0, image.getHeight(), null); 
        //image.getWidth() es lo mismo que w
        //image.getHeight() es lo mismo que h
        g2d.drawImage(verticalflip(horizontalflip(image)), image.getWidth(), image.getHeight(), null); 
        g2d.dispose(); 		
		
    	return dimg;
    }
	
    public static BufferedImage horizontalflip(BufferedImage img) {
    	int w = img.getWidth(); 
    	int h = img.getHeight(); 
    	BufferedImage dimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB); 
    	Graphics2D g = dimg.createGraphics(); 
    	// Swapping the source x corners, w then 0, makes drawImage mirror the picture left to
    	// right.
    	g.drawImage(img, 0, 0, w, h, w, 0, 0, h, null); 
    	g.dispose(); 
    	return dimg; 
    } 
    
    public static BufferedImage verticalflip(BufferedImage img) {
    	int w = img.getWidth(); 
    	int h = img.getHeight(); 
    	BufferedImage dimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB); 
    	Graphics2D g = dimg.createGraphics(); 
    	// Swapping the source y corners, h then 0, mirrors the picture top to bottom.
    	g.drawImage(img, 0, 0, w, h, 0, h, w, 0, null); 
    	g.dispose(); 
    	return dimg; 
    } 

    /**
     * Returns arrays under 10000 bytes unchanged, and scales each side of larger ones by 10000
     * divided by the byte length. Example: 40000 bytes gives 0.25, so an 800x600 image becomes
     * 200x150. From 1,000,000 bytes upward the ratio is 0.01 or less, so scaleImage returns null.
     */
    public static byte[] limitImage(byte[] byteArray, String type) throws Exception {
    	//Esto es para obtenerla transformada a 10 Kb
    	if(byteArray.length < 10000){ //10 KB
    		return byteArray;
    	}else{
    		float reduceRatio = (float) (10000.0 / byteArray.length);
    		return scaleImage(byteArray, reduceRatio, type);
    	}
	}
    
    /**
     * Decodes the stream with ImageIO and re-encodes it under the format name typeResult with
     * default settings; inSrc is not closed here.
     */
    public static byte[] convert(InputStream inSrc, String typeResult) throws Exception {
    	BufferedImage src = ImageIO.read(inSrc);
    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    	ImageIO.write(src, typeResult, outStream);
    	byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
    }
    
    /**
     * Copies the image into a new ARGB image but skips pixels whose RGB equals color. A new ARGB
     * image starts all zero, so skipped pixels stay fully transparent. color must be six
     * lowercase-comparable hex digits with no prefix, such as "ff00ff", and the output is always
     * PNG.
     */
    public static byte[] putTransparency(InputStream pngSrc, String color) throws Exception {
    	//tener el color de entrada en lower case y borrar el alpha del RGB
    	color = color.toLowerCase();
    	BufferedImage src = ImageIO.read(pngSrc);
    	BufferedImage dest = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
    	dest.createGraphics();
    	for(int i=0;i<src.getWidth();i++){
    		for(int j=0;j<src.getHeight();j++){
    			//Quito el alpha
    			if(String.format("%06x", src.getRGB(i, j) & 0xFFFFFF).equals(color)){
    				// los pixeles del color indicado quedan transparentes
    			}
    			else{
    				dest.setRGB(i, j, src.getRGB(i, j));
    			}
    		}
    	}
    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    	ImageIO.write(dest, ImageConstants.PNG_NAME, outStream);
    	byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
    }
    
    /**
     * The image is stretched to exactly width x height with no aspect kept, and always written as
     * PNG.
     */
    public static byte[] scaleImageWithTransparency(byte[] img, int width, int height) throws Exception {
    	// Zero or negative sizes yield null.
    	if(width<=0 || height<=0){
    		return null;
    	}
		InputStream in = new ByteArrayInputStream(img);
		BufferedImage bufferedImage = ImageIO.read( in );
		in.close();
		
		byte[] result = resizeImageWithTransparency(bufferedImage, width, height, ImageConstants.PNG_NAME);
		
    	return result;
	}
      
    /**
     * Unlike resizeToJpgOrPngOrBmp, no white fill is drawn first, so transparent source pixels
     * stay transparent; the only caller passes PNG, which keeps the alpha channel.
     */
    private static byte[] resizeImageWithTransparency(BufferedImage bufferedImage, int thumbWidth, int thumbHeight, String resultFormat) throws Exception {
		// resize image itself, keeping the alpha channel
		BufferedImage thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = thumbImage.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D.drawImage(bufferedImage, 0, 0, thumbWidth, thumbHeight, null);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ImageIO.write(thumbImage, resultFormat, outStream);
		byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
	}
        	
}
