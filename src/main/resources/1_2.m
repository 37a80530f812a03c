# 洛兰之森, room 2 of 9.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	1_3	3
actor	4	328	190	portal.dat	1_1	0
actor	3	150	180	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
actor	3	200	240	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
