# 训练场, the tutorial's battle map. The portal (left, top) is the way back that script line 38
# waits for; its side 2 leads nowhere when touched earlier. Monster fields as in the dungeons.
map	480	400	0	grass.png
actor	4	0	60	portal.dat	h_0	2
actor	3	360	150	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
actor	3	400	260	goblin.dat	哥布林	10	4	0	5	1	8	100	5:1
