package ads2

interface Analytics
