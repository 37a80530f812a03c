# 赫顿玛尔东区, the town. NPC fields: 0 name, 1/6/7 idle lines, 2 商店, 3 出售, 4 修理, 5 学习,
# 8 传送 "map,name" or 0, 9 强化, 10 face, 11 name plate. Portal fields: 0 target map, 1 entry side.
map	480	400	1	grass.png
actor	2	40	250	npc.dat	商人	欢迎光临，看看我的货物吧。	1	1	1	0	药剂和装备，应有尽有。	旧装备也可以拿来修理。	0	0	merchant.png	merchant.txt
actor	2	200	110	npc.dat	武术教官	想变强就得学会新的技能。	0	0	0	1	技能要勤加练习。	等级够了再来找我。	0	0	teacher.png	teacher.txt
actor	2	320	220	npc.dat	村长	最近森林里不太平。	0	0	0	0	年轻人，要小心行事。	有空常来坐坐。	0	0	elder.png	elder.txt
mission	森林的异变	2	0=1	1=森林里的哥布林越来越多了，去洛兰之森打倒三只哥布林吧。	2=干得好，村子安全多了。	3=60	5=5:1	6=洛兰之森的哥布林常来骚扰村子。打倒三只哥布林，再回来找村长。	8=哥布林	9=3	11=0	14=0
mission	给铁匠的信	2	0=2	1=这封信请交给铁匠。	2=村长的信？多谢你跑这一趟。	3=50	5=7:5	6=把村长的信交给铁匠。	8=铁匠	11=1	14=2	17=9:3
mission	哥布林之王	2	0=3	1=哥布林王就在森林深处，去打倒它。	2=你真是村子的英雄！	3=300	5=7:6	6=打倒洛兰之森深处的哥布林王。	8=哥布林王	9=1	11=0	14=0	21=1
mission	狼群	2	0=4	1=森林狼很凶猛，别被咬太多次。	2=毫发无伤，了不起。	3=80	5=5:3	6=打倒一只森林狼，被击中不超过五次。	8=森林狼	11=1	14=3	15=5
mission	连击练习	2	0=5	2=好身手！	3=60	5=5:-1	6=在战斗中打出八连击。	11=1	14=4	16=8
actor	2	400	120	npc.dat	铁匠	好装备是千锤百炼出来的。	0	0	0	0	强化需要炉岩碳。	强化有风险，装备可能损坏。	0	1	smith.png	smith.txt
actor	2	420	320	npc.dat	传送师	我可以送你去别的地方。	0	0	0	0	路途遥远，传送最快。	想去哪里？	x_0,西海岸	0	porter.png	porter.txt
actor	4	224	0	portal.dat	g_1	7
actor	4	0	150	portal.dat	h_1	4
actor	4	448	250	portal.dat	gt	1
