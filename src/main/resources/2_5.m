# 天空之城: entry room.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	2_6	3
actor	11	160	200	wolf.dat	森林狼	45	18	4	30	3	8	40	5:1,5:2,7:1
actor	11	220	240	wolf.dat	森林狼	45	18	4	30	3	8	40	5:1,5:2,7:1
