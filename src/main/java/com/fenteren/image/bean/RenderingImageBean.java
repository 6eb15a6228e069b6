/*
 * Carries the input of the rendering helpers, set field by field before a call. The tests set
 * maxWidth for RenderingByMaxWidthHelper, ratio for RenderingByRatioImageHelper, and width, height
 * and canDistort for RenderingByWidthAndHeightHelper.
 */
package com.fenteren.image.bean;

/**
 * What a caller hands to the helpers in com.fenteren.image.helper: the image bytes, the result
 * type and the size to render to.
 */
public class RenderingImageBean {

	private byte[] image;
	private String type;
	private int maxWidth;
	private float ratio;
	private int width;
	private int height;
	/**
	 * False keeps the proportions inside width x height, so 300x200 into 100x100 gives 100x67 in
	 * the tests; true fills the box.
	 */
	private boolean canDistort;

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isCanDistort() {
		return canDistort;
	}

	public void setCanDistort(boolean canDistort) {
		this.canDistort = canDistort;
	}

}
