#!/usr/bin/env bash
# Starts the program: PostgreSQL and the Parse Server, then the app in Robolectric (its host
# here) from SplashActivity; after its 3 s the landing screen's text is printed and its picture
# written to target/landing.png.
set -euo pipefail
cd "$(dirname "$0")"
bash build/install.sh
bash server/start.sh
mvn -B -q --no-transfer-progress test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
