/*
 * Tests the four helpers and ImageUtils on images drawn in memory, so no fixture files are needed.
 * drawn() makes a 300x200 picture from which the expected sizes are traced, and animatedGif()
 * wraps three copies of it as frames. The assert helpers decode each result with ImageIO to check
 * its size, frame count or leading bytes. Files are written only into the per-test
 * TemporaryFolder, for the overloads that take a File.
 */
package com.fenteren.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenteren.image.bean.RenderingImageBean;
import com.fenteren.image.helper.GetWidthAndHeightHelper;
import com.fenteren.image.helper.RenderingByMaxWidthHelper;
import com.fenteren.image.helper.RenderingByRatioImageHelper;
import com.fenteren.image.helper.RenderingByWidthAndHeightHelper;
import com.fenteren.image.util.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageJobsTest {

	/**
	 * JUnit gives each test a fresh empty folder and deletes it afterwards, so two tests can both
	 * create drawn.png.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Red 300x200 with a blue band over the middle 200 columns. */
	private static BufferedImage drawn() {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 300, 200);
		g.setColor(Color.BLUE);
		// The band spans x 50 to 249, exactly the centred 200x200 square of the 300x200 picture,
		// which cropsCentredThumbnail relies on.
		g.fillRect(50, 0, 200, 200);
		g.dispose();
		return image;
	}

	private static byte[] encode(BufferedImage image, String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	private static byte[] animatedGif() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.prepareWriteSequence(null);
		for (int i = 0; i < 3; i++) {
			writer.writeToSequence(new IIOImage(drawn(), null, null), null);
		}
		writer.endWriteSequence();
		ios.close();
		return out.toByteArray();
	}

	private static BufferedImage read(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	private static void assertSize(int width, int height, byte[] bytes) throws Exception {
		BufferedImage image = read(bytes);
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
	}

	private static void assertGifFrames(int frames, byte[] bytes) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes)));
		// Passing true lets the reader scan the whole stream to count frames instead of possibly
		// giving -1.
		assertEquals(frames, reader.getNumImages(true));
	}

	private static RenderingImageBean bean(byte[] image, String type) {
		RenderingImageBean bean = new RenderingImageBean();
		bean.setImage(image);
		bean.setType(type);
		return bean;
	}

	private static boolean startsWith(byte[] bytes, int... magic) {
		for (int i = 0; i < magic.length; i++) {
			// Masking turns the signed byte into an unsigned value, so 0x89, stored as -119,
			// matches the int 0x89.
			if ((bytes[i] & 0xFF) != magic[i]) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void readsWidthAndHeight() throws Exception {
		assertArrayEquals(new int[] { 300, 200 }, GetWidthAndHeightHelper.execute(bean(encode(drawn(), "png"), "png")));
	}

	@Test
	public void scalesAnimatedGifToLongestSide() throws Exception {
		RenderingImageBean bean = bean(animatedGif(), "gif");
		bean.setMaxWidth(150);
		byte[] result = RenderingByMaxWidthHelper.execute(bean);
		// 300x200 with maxWidth 150 halves both sides to 150x100, and all three frames must
		// survive.
		assertSize(150, 100, result);
		assertGifFrames(3, result);
	}

	@Test
	public void scalesByRatio() throws Exception {
		RenderingImageBean bean = bean(encode(drawn(), "png"), "png");
		bean.setRatio(0.5F);
		assertSize(150, 100, RenderingByRatioImageHelper.execute(bean));

		bean = bean(animatedGif(), "image/gif");
		bean.setRatio(0.5F);
		byte[] result = RenderingByRatioImageHelper.execute(bean);
		// The MIME-style "image/gif" type must still give an animated GIF of three frames.
		assertSize(150, 100, result);
		assertGifFrames(3, result);
	}

	@Test
	public void scalesIntoBox() throws Exception {
		RenderingImageBean bean = bean(encode(drawn(), "png"), "png");
		bean.setWidth(100);
		bean.setHeight(100);
		// Without distortion the picture scales by 100/300 to fit the box, so 200/3 = 66.7 is
		// expected as 67 high; with canDistort it fills the box exactly.
		assertSize(100, 67, RenderingByWidthAndHeightHelper.execute(bean));
		bean.setCanDistort(true);
		assertSize(100, 100, RenderingByWidthAndHeightHelper.execute(bean));
	}

	@Test
	public void cropsCentredThumbnail() throws Exception {
		byte[] png = encode(drawn(), "png");
		File file = folder.newFile("drawn.png");
		Files.write(file.toPath(), png);
		for (String type : new String[] { "jpeg", "png", "bmp", "gif" }) {
			// Each type is cut both from the bytes and from the file holding the same PNG.
			for (byte[] result : new byte[][] { ImageUtils.cropImage(png, 100, 100, type), ImageUtils.cropImage(file, 100, 100, type) }) {
				BufferedImage thumb = read(result);
				assertEquals(type, 100, thumb.getWidth());
				assertEquals(type, 100, thumb.getHeight());
				// only the blue middle of the original is left, up to the edges
				for (int x : new int[] { 2, 50, 97 }) {
					Color c = new Color(thumb.getRGB(x, 50));
					// The loose thresholds leave room for JPEG artefacts. Red at any of the three
					// columns, the outer two lying two pixels from the edges, would show the crop
					// took in the red sides.
					assertTrue(type + " " + c, c.getBlue() > 200 && c.getRed() < 60);
				}
			}
		}
	}

	@Test
	public void stretchesImageFile() throws Exception {
		File png = folder.newFile("drawn.png");
		Files.write(png.toPath(), encode(drawn(), "png"));
		assertSize(50, 80, ImageUtils.scaleImage(png, 50, 80, "png"));

		File gif = folder.newFile("animated.gif");
		Files.write(gif.toPath(), animatedGif());
		// Though "png" is asked for, the GIF input is expected to stay a three-frame GIF at 80x53,
		// which keeps the 3:2 shape (200 x 80/300 = 53.3).
		byte[] result = ImageUtils.scaleImage(gif, 50, 80, "png");
		assertTrue(ImageUtils.isGif(result));
		assertSize(80, 53, result);
		assertGifFrames(3, result);
	}

	@Test
	public void convertsFormat() throws Exception {
		byte[] bmp = ImageUtils.convert(new ByteArrayInputStream(encode(drawn(), "png")), "bmp");
		assertTrue(startsWith(bmp, 'B', 'M'));
		// Comparing one pixel with the source checks that colours survive the conversion, not only
		// the header.
		assertEquals(drawn().getRGB(10, 10), read(bmp).getRGB(10, 10));
	}

	@Test
	public void makesOneColourTransparent() throws Exception {
		BufferedImage result = read(ImageUtils.putTransparency(new ByteArrayInputStream(encode(drawn(), "png")), "0000FF"));
		// Shifting by 24 takes the alpha byte: the blue middle must become fully transparent while
		// a red corner stays opaque red.
		assertEquals(0, result.getRGB(150, 100) >>> 24);
		assertEquals(0xFFFF0000, result.getRGB(10, 10));
	}

	@Test
	public void stretchesKeepingTransparency() throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		// Writing zeros makes the top 100 rows fully transparent (ARGB 0); the bottom rows are
		// then filled blue.
		image.setRGB(0, 0, 300, 100, new int[300 * 100], 0, 300);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 100, 300, 100);
		g.dispose();
		BufferedImage result = read(ImageUtils.scaleImageWithTransparency(encode(image, "png"), 60, 20));
		assertEquals(60, result.getWidth());
		assertEquals(20, result.getHeight());
		// At 60x20, row 2 falls in the former transparent half and row 17 in the blue half, both
		// away from the blended border near row 10.
		assertEquals(0, result.getRGB(30, 2) >>> 24);
		assertEquals(0xFF0000FF, result.getRGB(30, 17));
	}

	@Test
	public void buildsMirroredTile() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		BufferedImage tile = ImageUtils.imageToTileImage(image);
		assertEquals(6, tile.getWidth());
		assertEquals(4, tile.getHeight());
		for (int[] corner : new int[][] { { 0, 0 }, { 5, 0 }, { 0, 3 }, { 5, 3 } }) {
			// Red in all four corners of the 6x4 tile shows the 3x2 picture mirrored across both
			// axes, and black at (1,0) shows it was copied, not stretched.
			assertEquals(0xFFFF0000, tile.getRGB(corner[0], corner[1]));
		}
		assertEquals(0xFF000000, tile.getRGB(1, 0));
	}

	@Test
	public void limitsImageToAboutTenKilobytes() throws Exception {
		BufferedImage noise = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				noise.setRGB(x, y, random.nextInt());
			}
		}
		byte[] png = encode(noise, "png");
		// Random noise compresses badly, so the PNG is large; the expected scale is 10000 over its
		// byte count, applied to both 200-pixel sides.
		float ratio = 10000F / png.length;
		byte[] result = ImageUtils.limitImage(png, "png");
		assertSize(Math.round(200 * ratio), Math.round(200 * ratio), result);
		assertTrue(result.length < 15000);

		byte[] small = encode(drawn(), "png");
		// An image already small enough is expected back as the same array, not a copy.
		assertSame(small, ImageUtils.limitImage(small, "png"));
	}

	@Test
	public void tellsGifFromOtherFormats() throws Exception {
		assertTrue(ImageUtils.isGif(encode(drawn(), "gif")));
		assertFalse(ImageUtils.isGif(encode(drawn(), "png")));
		assertFalse(ImageUtils.isGif(encode(drawn(), "jpeg")));
	}

	@Test
	public void typeStringsChooseTheFormat() throws Exception {
		byte[] png = encode(drawn(), "png");
		for (String type : new String[] { "png", ".png", "image/png" }) {
			assertTrue(type, startsWith(ImageUtils.scaleImage(png, 50, type), 0x89, 'P', 'N', 'G'));
		}
		for (String type : new String[] { "bmp", ".bmp", "image/bmp" }) {
			assertTrue(type, startsWith(ImageUtils.scaleImage(png, 50, type), 'B', 'M'));
		}
		for (String type : new String[] { "jpeg", ".jpg", "image/jpeg", "tiff" }) {
			// The unknown "tiff" is expected to fall back to JPEG like the JPEG names, judged by
			// the FF D8 start bytes.
			assertTrue(type, startsWith(ImageUtils.scaleImage(png, 50, type), 0xFF, 0xD8));
		}
		// a GIF asked for as another type loses its animation
		assertFalse(ImageUtils.isGif(ImageUtils.scaleImage(animatedGif(), 150, "png")));
	}

	@Test
	public void nonPositiveSizesAndTinyRatiosGiveNull() throws Exception {
		byte[] png = encode(drawn(), "png");
		// Each call asks for a zero, negative or tiny size, and null is expected rather than an
		// exception.
		assertNull(ImageUtils.scaleImage(png, 0, "png"));
		assertNull(ImageUtils.scaleImage(png, 0.01F, "png"));
		assertNull(ImageUtils.scaleImage(png, 100, 0, "png", true));
		assertNull(ImageUtils.cropImage(png, 0, 100, "png"));
		assertNull(ImageUtils.scaleImageWithTransparency(png, 100, -1));
		// newFile leaves the file empty; the File overloads are still expected to return null for
		// the bad size.
		File file = folder.newFile("drawn.png");
		assertNull(ImageUtils.scaleImage(file, -1, 100, "png"));
		assertNull(ImageUtils.cropImage(file, 100, 0, "png"));
	}

	@Test
	public void helpersGiveNullWithoutAnImage() throws Exception {
		// Both a missing array and bytes that are no image must make every helper return null
		// rather than throw.
		for (byte[] image : new byte[][] { null, "no image".getBytes() }) {
			RenderingImageBean bean = bean(image, "png");
			bean.setMaxWidth(100);
			bean.setRatio(0.5F);
			bean.setWidth(100);
			bean.setHeight(100);
			assertNull(GetWidthAndHeightHelper.execute(bean));
			assertNull(RenderingByMaxWidthHelper.execute(bean));
			assertNull(RenderingByRatioImageHelper.execute(bean));
			assertNull(RenderingByWidthAndHeightHelper.execute(bean));
		}
	}

}
