# 根特外围: boss room.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	3_7	3
actor	23	150	200	goblin_king.dat	哥布林王	200	30	6	150	2	12	100	7:6,7:7
