# 赫顿玛尔东区, the town. NPC fields: 0 name, 1/6/7 idle lines, 2 商店, 3 出售, 4 修理, 5 学习,
# 8 传送 "map,name" or 0, 9 强化, 10 face, 11 name plate. Portal fields: 0 target map, 1 entry side.
map	480	400	1	grass.png
actor	2	40	250	npc.dat	商人	欢迎光临，看看我的货物吧。	1	1	1	0	药剂和装备，应有尽有。	旧装备也可以拿来修理。	0	0	merchant.png	merchant.txt
actor	2	200	110	npc.dat	武术教官	想变强就得学会新的技能。	0	0	0	1	技能要勤加练习。	等级够了再来找我。	0	0	teacher.png	teacher.txt
actor	2	320	220	npc.dat	村长	最近森林里不太平。	0	0	0	0	年轻人，要小心行事。	有空常来坐坐。	0	0	elder.png	elder.txt
actor	2	400	120	npc.dat	铁匠	好装备是千锤百炼出来的。	0	0	0	0	强化需要炉岩碳。	强化有风险，装备可能损坏。	0	1	smith.png	smith.txt
actor	2	420	320	npc.dat	传送师	我可以送你去别的地方。	0	0	0	0	路途遥远，传送最快。	想去哪里？	x_0,西海岸	0	porter.png	porter.txt
actor	4	224	0	portal.dat	g_1	7
actor	4	0	150	portal.dat	h_1	4
