# 赫顿玛尔西区: east back to the east district, west out to 艾尔文防线.
map	320	320	1	grass.png
actor	4	288	150	portal.dat	h_0	1
actor	4	0	150	portal.dat	0_1	4
