/*
 * Orders image size labels. "-1" sorts before any other label. Other labels compare by the integer
 * before the first '-': "120-120" against "80" gives 120 - 80 = 40. Any exception, such as a
 * non-numeric label or a null size, is printed and yields 0, so the labels count as equal.
 */
package com.uc108.ctimageloader.tools;

import com.uc108.ctimageloader.data.ImageData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tools {
	public static int comparator(String size, String size2) {
		int r = 0;
		try {
			// Checked first, so two "-1" labels give -1, not 0.
			if (size.equals("-1")) {
				r = -1;
			} else if (size2.equals("-1")) {
				r = 1;
			} else {
				int size1x = Integer.parseInt(size.split("-")[0]);
				int size2x = Integer.parseInt(size2.split("-")[0]);
				r = size1x - size2x;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * Sorts the list in place, smallest leading number first, with unsized entries at the front.
	 */
	public static void sortArrayList(List<ImageData> array) {
		Comparator<ImageData> comparator = new Comparator<ImageData>() {
			@Override
			public int compare(ImageData object1, ImageData object2) {
				// Uses the raw size field, not getSize, so a null size reaches comparator and
				// yields 0.
				return comparator(object1.size, object2.size);
			}
		};
		Collections.sort(array, comparator);
	}

}
