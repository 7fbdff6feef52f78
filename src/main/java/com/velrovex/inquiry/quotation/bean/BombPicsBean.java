/*
 * A serializable tree of bomb pictures: a list of BombPicBean entries, each pairing a part number
 * with its image records, and each image record holding its own part number, position, image id,
 * picture URI and count as strings. Most fields can only be read here; imageId and bombPicUri are
 * the only values with setters.
 */
package com.velrovex.inquiry.quotation.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class BombPicsBean implements Serializable {

	private List<BombPicBean> bombPics;

	public List<BombPicBean> getBombPics() {
		return bombPics;
	}

	@SuppressWarnings("unused")
	public static class BombPicBean implements Serializable {

		private String partNumber;
		private List<BombPicImageBean> images;

		public String getPartNumber() {
			return partNumber;
		}

		public List<BombPicImageBean> getImages() {
			return images;
		}

		@SuppressWarnings("unused")
		public static class BombPicImageBean implements Serializable {

			private String partNumber;
			private String position;
			private String imageId;
			private String bombPicUri;
			private String count;


			public String getPartNumber() {
				return partNumber;
			}

			public String getPosition() {
				return position;
			}

			public String getImageId() {
				return imageId;
			}

			public String getBombPicUri() {
				return bombPicUri;
			}

			public String getCount() {
				return count;
			}

			/**
			 * One of the two setters in the tree; replacing imageId or bombPicUri leaves the
			 * record's part number, position and count as they were.
			 */
			public void setImageId(String imageId) {
				this.imageId = imageId;
			}

			public void setBombPicUri(String bombPicUri) {
				this.bombPicUri = bombPicUri;
			}
		}
	}
}
