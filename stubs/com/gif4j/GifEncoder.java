// Stand-in for Gif4J, a commercial library that no registry serves: only what ImageUtils calls.
// Replace the stubs folder with the real jar where one has it.
package com.gif4j;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class GifEncoder {

	/**
	 * Writes all frames as one GIF with the JDK's GIF writer, animated when there are several;
	 * loop makes an animation repeat forever instead of stopping at its last frame.
	 */
	public static void encode(GifImage gifImage, OutputStream out, boolean loop) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.prepareWriteSequence(null);
		for (int i = 0; i < gifImage.getNumberOfFrames(); i++) {
			BufferedImage frame = gifImage.getFrame(i);
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
			String format = metadata.getNativeMetadataFormatName();
			IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree(format);
			IIOMetadataNode control = GifDecoder.child(tree, "GraphicControlExtension");
			control.setAttribute("disposalMethod", "none");
			control.setAttribute("delayTime", String.valueOf(gifImage.getDelay(i)));
			if (i == 0 && loop && gifImage.getNumberOfFrames() > 1) {
				IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
				IIOMetadataNode netscape = new IIOMetadataNode("ApplicationExtension");
				netscape.setAttribute("applicationID", "NETSCAPE");
				netscape.setAttribute("authenticationCode", "2.0");
				// sub-block 1, then a loop count of 0 (forever), low byte first
				netscape.setUserObject(new byte[] { 1, 0, 0 });
				extensions.appendChild(netscape);
				tree.appendChild(extensions);
			}
			metadata.setFromTree(format, tree);
			writer.writeToSequence(new IIOImage(frame, null, metadata), null);
		}
		writer.endWriteSequence();
		writer.dispose();
		ios.close();
	}

	/**
	 * Writes one image as a single-frame GIF.
	 */
	public static void encode(BufferedImage image, OutputStream out) throws IOException {
		ImageIO.write(image, "gif", out);
	}

}
