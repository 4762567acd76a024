#!/usr/bin/python3
"""Stand-in for the two external SIFT extractors, VLFeat's sift and Rob Hess's siftfeat, which no
package registry serves. The keypoints and descriptors are found by scikit-image's SIFT.

usage: sift.py vlfeat image.pgm [--levels N] [--first-octave O] [--peak-thresh T]
                                [--edge-thresh E] [--magnif M] [--output [file.sift]]
       sift.py robhess -x -o file.sift image.pgm

vlfeat writes one keypoint a line, "x y scale orientation" then the 128 descriptor values, beside
the image as image.sift unless --output names a file. robhess writes a header "n 128", then for
each keypoint a line "y x scale orientation" and its 128 values, 20 a line.
"""
import os
import sys

import numpy as np
from skimage import io
from skimage.feature import SIFT


def extract(pgm_path, **sift_parameters):
    image = io.imread(pgm_path, as_gray=True)
    sift = SIFT(**sift_parameters)
    try:
        sift.detect_and_extract(image)
    except RuntimeError:  # no keypoint in the image
        return np.zeros((0, 2)), np.zeros(0), np.zeros(0), np.zeros((0, 128))
    return sift.positions, sift.sigmas, sift.orientations, sift.descriptors


def vlfeat(args):
    pgm_path = args[0]
    sift_path = os.path.splitext(pgm_path)[0] + ".sift"
    parameters = {}
    options = {"--levels": ("n_scales", int), "--peak-thresh": ("c_dog", float),
               "--edge-thresh": ("c_edge", float)}
    i = 1
    while i < len(args):
        option = args[i]
        value = args[i + 1] if i + 1 < len(args) and not args[i + 1].startswith("--") else None
        if option in options:
            name, kind = options[option]
            parameters[name] = kind(value)
        elif option == "--first-octave":  # octave -1 doubles the image, as upsampling=2 does
            parameters["upsampling"] = 2 ** -int(value)
        elif option == "--magnif":  # the descriptor spans 4 bins of magnif * scale
            parameters["lambda_descr"] = 2 * float(value)
        elif option == "--output" and value is not None:
            sift_path = value
        i += 1 if value is None else 2
    positions, sigmas, orientations, descriptors = extract(pgm_path, **parameters)
    with open(sift_path, "w") as out:
        for (row, col), sigma, orientation, descriptor in zip(positions, sigmas, orientations, descriptors):
            out.write("%g %g %g %g %s\n" % (col, row, sigma, orientation, " ".join(str(int(v)) for v in descriptor)))


def robhess(args):
    sift_path, pgm_path = args[args.index("-o") + 1], args[-1]
    positions, sigmas, orientations, descriptors = extract(pgm_path)
    with open(sift_path, "w") as out:
        out.write("%d 128\n" % len(positions))
        for (row, col), sigma, orientation, descriptor in zip(positions, sigmas, orientations, descriptors):
            out.write("%g %g %g %g\n" % (row, col, sigma, orientation))
            for start in range(0, 128, 20):
                out.write("".join(" %d" % v for v in descriptor[start:start + 20]) + "\n")


if __name__ == "__main__":
    {"vlfeat": vlfeat, "robhess": robhess}[sys.argv[1]](sys.argv[2:])
