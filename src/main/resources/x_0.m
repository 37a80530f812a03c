# 西海岸东区, reached by the teleporter: west back to 赫顿玛尔, north to 万年雪山, east to 天空之城.
map	320	320	1	sand.png
actor	4	0	200	portal.dat	h_0	4
actor	4	104	0	portal.dat	w_1	7
actor	4	288	100	portal.dat	tk_1	1
