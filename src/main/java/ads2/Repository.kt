package ads2

interface Repository
