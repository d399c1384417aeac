package ads2

interface Item
