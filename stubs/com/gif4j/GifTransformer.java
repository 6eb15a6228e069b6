// Stand-in for Gif4J, a commercial library that no registry serves: only what ImageUtils calls.
// Replace the stubs folder with the real jar where one has it.
package com.gif4j;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifTransformer {

	/**
	 * Every frame scaled to width x height; smooth chooses bicubic over nearest-neighbour
	 * interpolation.
	 */
	public static GifImage resize(GifImage gifImage, int width, int height, boolean smooth) {
		GifImage result = new GifImage(width, height);
		for (int i = 0; i < gifImage.getNumberOfFrames(); i++) {
			BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = frame.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(gifImage.getFrame(i), 0, 0, width, height, null);
			g.dispose();
			result.addFrame(frame, gifImage.getDelay(i));
		}
		return result;
	}

	/**
	 * Every frame cut to the rectangle, which must lie inside the image.
	 */
	public static GifImage crop(GifImage gifImage, Rectangle rect) {
		GifImage result = new GifImage(rect.width, rect.height);
		for (int i = 0; i < gifImage.getNumberOfFrames(); i++) {
			result.addFrame(gifImage.getFrame(i).getSubimage(rect.x, rect.y, rect.width, rect.height), gifImage.getDelay(i));
		}
		return result;
	}

	/**
	 * Every frame reduced to an indexed palette of at most 2^paletteBits colours: each channel is
	 * first cut to its channelBits highest bits, the most frequent of the colours left make the
	 * palette, each shown by the first pixel found with it, and each pixel takes the nearest
	 * entry. Pixels more than half transparent take a transparent entry of their own.
	 */
	public static GifImage requantize(GifImage gifImage, int paletteBits, int channelBits) {
		int mask = (0xFF << (8 - channelBits)) & 0xFF;
		mask = (mask << 16) | (mask << 8) | mask;
		GifImage result = new GifImage(gifImage.getScreenWidth(), gifImage.getScreenHeight());
		for (int i = 0; i < gifImage.getNumberOfFrames(); i++) {
			BufferedImage frame = gifImage.getFrame(i);
			int[] pixels = frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth());
			// for each colour left after the cut: {pixels that have it, the first such pixel}
			final Map<Integer, int[]> counts = new HashMap<Integer, int[]>();
			boolean transparent = false;
			for (int p = 0; p < pixels.length; p++) {
				if ((pixels[p] >>> 24) < 128) {
					transparent = true;
					pixels[p] = -1;
				} else {
					int[] count = counts.get(pixels[p] & mask);
					if (count == null) {
						counts.put(pixels[p] & mask, new int[] { 1, pixels[p] });
					} else {
						count[0]++;
					}
					pixels[p] &= 0xFFFFFF;
				}
			}
			List<Integer> colours = new ArrayList<Integer>(counts.keySet());
			colours.sort((a, b) -> counts.get(b)[0] - counts.get(a)[0]);
			int size = Math.min(colours.size(), (1 << paletteBits) - (transparent ? 1 : 0));
			byte[] r = new byte[size + 1], gr = new byte[size + 1], b = new byte[size + 1];
			for (int c = 0; c < size; c++) {
				int rgb = counts.get(colours.get(c))[1];
				r[c] = (byte) (rgb >> 16);
				gr[c] = (byte) (rgb >> 8);
				b[c] = (byte) rgb;
			}
			IndexColorModel model = new IndexColorModel(8, size + 1, r, gr, b, transparent ? size : -1);
			BufferedImage indexed = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, model);
			byte[] data = new byte[pixels.length];
			Map<Integer, Byte> nearest = new HashMap<Integer, Byte>();
			for (int p = 0; p < pixels.length; p++) {
				if (pixels[p] == -1) {
					data[p] = (byte) size;
				} else {
					if (!nearest.containsKey(pixels[p])) {
						nearest.put(pixels[p], (byte) nearest(pixels[p], r, gr, b, size));
					}
					data[p] = nearest.get(pixels[p]);
				}
			}
			indexed.getRaster().setDataElements(0, 0, frame.getWidth(), frame.getHeight(), data);
			result.addFrame(indexed, gifImage.getDelay(i));
		}
		return result;
	}

	private static int nearest(int rgb, byte[] r, byte[] g, byte[] b, int size) {
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int c = 0; c < size; c++) {
			int dr = ((rgb >> 16) & 0xFF) - (r[c] & 0xFF);
			int dg = ((rgb >> 8) & 0xFF) - (g[c] & 0xFF);
			int db = (rgb & 0xFF) - (b[c] & 0xFF);
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				best = c;
				bestDistance = distance;
			}
		}
		return best;
	}

}
