# 根特, reached from 赫顿玛尔's east portal: west back there, east out to 根特外围.
map	320	320	1	grass.png
actor	4	0	150	portal.dat	h_0	4
actor	4	288	150	portal.dat	gtw_1	1
