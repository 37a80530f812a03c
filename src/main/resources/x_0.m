# 西海岸东区, reached by the teleporter; its portal leads back to 赫顿玛尔.
map	320	320	1	sand.png
actor	4	0	200	portal.dat	h_0	4
