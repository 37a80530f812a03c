# a map for the rules: 300x200, not a town
map	300	200	0	grass.png
actor	2	100	80	npc.dat	N	hi	1	0	0	0	hi	hi	0	0	npc3.png	npc3.txt
mission	m	2	0=7
actor	4	x	10	portal.dat	h_1	1
mission	lost	2	0=8
actor	2
nonsense
actor	5	40	150	-
actor	4	0	60	portal.dat	h_0	4
