# 洛兰之森, room 5 of 9.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	1_6	3
actor	4	328	190	portal.dat	1_4	0
actor	3	100	180	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
actor	3	160	250	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
actor	3	220	200	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
