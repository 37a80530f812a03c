# 训练场, the tutorial's battle map. The portal (left, top) is the way back that script line 38
# waits for; its variant 5 (left) opens nothing when touched earlier. Monster fields as in the dungeons.
map	480	400	0	grass.png
actor	4	0	60	portal.dat	h_0	5
actor	3	360	150	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
actor	3	400	260	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
