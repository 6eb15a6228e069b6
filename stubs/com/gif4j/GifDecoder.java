// Stand-in for Gif4J, a commercial library that no registry serves: only what ImageUtils calls.
// Replace the stubs folder with the real jar where one has it.
package com.gif4j;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

public class GifDecoder {

	/**
	 * Reads every frame with the JDK's GIF reader and draws each one at its offset over the frames
	 * before it, so every frame of the result is a whole picture. Bytes that are not a GIF throw an
	 * IOException.
	 */
	public static GifImage decode(InputStream in) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(in));
		try {
			// The JDK's reader finds no image, rather than throwing, in PNG, JPEG or BMP bytes.
			int count = reader.getNumImages(true);
			if (count == 0) {
				throw new IOException("not a GIF");
			}
			IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			GifImage gifImage = new GifImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")), Integer.parseInt(screen.getAttribute("logicalScreenHeight")));
			BufferedImage canvas = new BufferedImage(gifImage.getScreenWidth(), gifImage.getScreenHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = canvas.createGraphics();
			for (int i = 0; i < count; i++) {
				BufferedImage frame = reader.read(i);
				IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode descriptor = child(tree, "ImageDescriptor");
				IIOMetadataNode control = child(tree, "GraphicControlExtension");
				int x = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
				int y = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
				g.drawImage(frame, x, y, null);
				gifImage.addFrame(new BufferedImage(canvas.getColorModel(), canvas.copyData(null), false, null), control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")));
				if (control != null && control.getAttribute("disposalMethod").equals("restoreToBackgroundColor")) {
					g.setComposite(AlphaComposite.Clear);
					g.fillRect(x, y, frame.getWidth(), frame.getHeight());
					g.setComposite(AlphaComposite.SrcOver);
				}
			}
			g.dispose();
			return gifImage;
		} finally {
			reader.dispose();
		}
	}

	static IIOMetadataNode child(Object tree, String name) {
		for (IIOMetadataNode node = (IIOMetadataNode) ((IIOMetadataNode) tree).getFirstChild(); node != null; node = (IIOMetadataNode) node.getNextSibling()) {
			if (node.getNodeName().equals(name)) {
				return node;
			}
		}
		return null;
	}

}
