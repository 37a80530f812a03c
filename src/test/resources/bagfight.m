# a fight map for the bag's tests: not a town
map	240	320	0	grass.png
