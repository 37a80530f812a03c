# 艾尔文防线, the field west of the town (no town: FIRE attacks, '*'/'#' switch the quick bar).
map	480	320	0	grass.png
actor	4	448	150	portal.dat	h_1	1
