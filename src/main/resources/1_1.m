# 洛兰之森, room 1 of 9 in a row going left (tip map board 8), the entry stage select loads. Monster
# fields: 0 name, 1 HP, 2 attack, 3 defence, 4 EXP, 5 step, 6 reach, 7 drop chance %, 8 drops kind:id.
map	360	320	0	forest.png
actor	4	0	190	portal.dat	1_2	3
actor	3	200	200	goblin.dat	哥布林	30	14	2	20	2	8	100	5:1,9:1
actor	3	250	240	goblin.dat	哥布林	30	14	2	20	2	8	100	5:1,9:1
