#!/usr/bin/env bash
# Starts the app the way its host does: MainActivity launched under Robolectric through the real
# application, with the stand-in server running; prints the screen's texts and writes
# target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/test.sh -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false | grep -E "Visible texts|Screenshot|ERROR|FAIL" || true
test -f target/screenshot.png
