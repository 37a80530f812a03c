# 洛兰之森, room 7 of 9.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	1_8	3
actor	4	328	190	portal.dat	1_6	0
actor	3	130	240	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
actor	11	180	190	wolf.dat	森林狼	45	18	4	30	3	8	40	5:1,5:2,7:1
actor	3	230	230	goblin.dat	哥布林	30	14	2	20	2	8	50	5:1,9:1
