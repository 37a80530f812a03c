# 洛兰之森, room 9 of 9: the boss, 哥布林王 (kind 23).
map	360	320	0	forest.png
actor	4	328	190	portal.dat	1_8	0
actor	23	120	190	goblin_king.dat	哥布林王	200	30	6	150	2	12	100	7:6,7:7
actor	3	80	250	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
actor	3	180	250	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
