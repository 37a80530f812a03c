# 洛兰之森's entry from the world map: the same room as g_1.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	g_2	3
actor	3	200	200	goblin.dat	哥布林	30	14	2	20	2	8	100	5:1,9:1
actor	3	250	240	goblin.dat	哥布林	30	14	2	20	2	8	100	5:1,9:1
