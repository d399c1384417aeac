#!/bin/sh
# Writes the encoded configs in src/main/res/raw from the plain text in tools/config.
set -e
cd "$(dirname "$0")/.."
T=$(mktemp -d)
python3 - "$T" <<'PY'
import json, sys
t = sys.argv[1]
config = json.dumps(json.load(open('tools/config/app_config.json')))
open(t + '/app_config', 'w').write(json.dumps({'content': config}))
open(t + '/a', 'w').write(json.dumps({'blocked': 'false', 'timestamp': 0, 'content': config}))
open(t + '/js', 'w').write(json.dumps({'content': open('tools/config/parse_tube.js').read()}))
PY
mkdir -p src/main/res/raw
java tools/config/Encode.java "$T/app_config" src/main/res/raw/common__app_config
java tools/config/Encode.java "$T/a" src/main/res/raw/common__a
java tools/config/Encode.java "$T/js" src/main/res/raw/common__js_config_key
rm -rf "$T"
