package ads2

interface Tracker
