#!/usr/bin/python3
"""Stand-in for the external EGBIS segmenter (efficient graph-based image segmentation), which no
package registry serves. The segmentation itself is done by scikit-image's felzenszwalb.

usage: egbis_segment.py sigma k min input.ppm output.ppm

Writes output.ppm, a binary PPM in which every component has its own colour, and prints three
lines, the third being "got N components".
"""
import sys

import numpy as np
from skimage import io
from skimage.segmentation import felzenszwalb


def main(sigma, k, min_size, input_path, output_path):
    print("loading input image.")
    image = io.imread(input_path)
    print("processing")
    labels = felzenszwalb(image, scale=float(k), sigma=float(sigma), min_size=int(min_size))
    _, labels = np.unique(labels, return_inverse=True)
    labels = labels.reshape(image.shape[:2])
    # multiplying by an odd number is one-to-one on 24-bit values, so the colours are distinct
    colours = ((labels.astype(np.uint64) + 1) * 0x9E3779B1) & 0xFFFFFF
    rgb = np.stack([(colours >> 16) & 0xFF, (colours >> 8) & 0xFF, colours & 0xFF], axis=-1)
    with open(output_path, "wb") as out:
        out.write(b"P6\n%d %d\n255\n" % (labels.shape[1], labels.shape[0]))
        out.write(rgb.astype(np.uint8).tobytes())
    print("got %d components" % (labels.max() + 1))


if __name__ == "__main__":
    main(*sys.argv[1:6])
