# 万年雪山: boss room.
map	360	320	0	forest.png
actor	4	328	190	portal.dat	4_2	0
actor	23	150	200	goblin_king.dat	哥布林王	200	30	6	150	2	12	100	7:6,7:7
