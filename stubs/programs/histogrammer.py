#!/usr/bin/python3
"""Stand-in for the two external codeword histogrammers (for VLFeat and for Rob Hess SIFT files),
which no package registry serves. Each descriptor goes to its nearest codeword, found exactly by
SciPy's k-d tree; max_leaves, a bound on the original's approximate search, is not needed.

usage: histogrammer.py vlfeat|robhess codebook file.sift max_leaves file.cwh

The codebook holds one comma-separated codeword a line, its id being the line index. file.cwh gets
one line per codeword used: "id,count,sift_index:distance,...".
"""
import sys

import numpy as np
from scipy.spatial import cKDTree


def read_descriptors(sift_format, sift_path):
    with open(sift_path) as f:
        fields = f.read().split()
    if sift_format == "robhess":
        fields = fields[2:]  # header "n 128"
    # each keypoint is 4 frame values then 128 descriptor values
    return np.array(fields, dtype=float).reshape(-1, 132)[:, 4:]


def main(sift_format, codebook_path, sift_path, max_leaves, cwh_path):
    codebook = np.loadtxt(codebook_path, delimiter=",", ndmin=2)
    descriptors = read_descriptors(sift_format, sift_path)
    lines = []
    if len(descriptors):
        distances, codeword_ids = cKDTree(codebook).query(descriptors)
        for codeword_id in np.unique(codeword_ids):
            members = np.flatnonzero(codeword_ids == codeword_id)
            lines.append("%d,%d,%s\n" % (codeword_id, len(members),
                                         ",".join("%d:%g" % (i, distances[i]) for i in members)))
    with open(cwh_path, "w") as out:
        out.writelines(lines)
    print("%d descriptors over %d codewords" % (len(descriptors), len(lines)))


if __name__ == "__main__":
    main(*sys.argv[1:6])
