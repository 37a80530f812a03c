# 洛兰之森, room 4 of 9.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	1_5	3
actor	4	328	190	portal.dat	1_3	0
actor	11	150	180	wolf.dat	森林狼	45	18	4	30	3	8	40	5:1,5:2,7:1
actor	11	220	240	wolf.dat	森林狼	45	18	4	30	3	8	40	5:1,5:2,7:1
