# 训练场, the tutorial's battle map. The portal (left, top) is the way back that script line 38
# waits for; its variant 5 (left) opens nothing when touched earlier. Script line 39 takes the player
# to h_0.m where he stands, which beside this corner is clear of the town's actors. Monster fields
# as in the dungeons.
map	480	400	0	grass.png
actor	4	0	0	portal.dat	h_0	5
actor	3	360	150	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
actor	3	400	260	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
