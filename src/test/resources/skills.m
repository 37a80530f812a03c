# A field with one monster before the player, for the skill tests. Monster fields: 0 name, 1 HP, 2 attack, 3 defence, 4 EXP, 5 step, 6 reach.
map	240	320	0	grass.png
actor	3	130	215	npc.dat	木桩	60	0	0	0	0	0
