// Stand-in for Gif4J, a commercial library that no registry serves: only what ImageUtils calls.
// Replace the stubs folder with the real jar where one has it.
package com.gif4j;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A GIF as a list of whole frames, each the size of the logical screen, with the delay of each
 * frame in hundredths of a second.
 */
public class GifImage {

	private final int screenWidth;
	private final int screenHeight;
	private final List<BufferedImage> frames = new ArrayList<BufferedImage>();
	private final List<Integer> delays = new ArrayList<Integer>();

	GifImage(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	void addFrame(BufferedImage frame, int delay) {
		frames.add(frame);
		delays.add(delay);
	}

	int getNumberOfFrames() {
		return frames.size();
	}

	int getDelay(int index) {
		return delays.get(index);
	}

	public BufferedImage getFrame(int index) {
		return frames.get(index);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

}
