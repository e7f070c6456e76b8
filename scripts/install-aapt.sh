#!/usr/bin/env bash
# Installs what the Android resource step needs from Debian's packages, if missing:
#   aapt                  - aapt1, makes R.java and the resources .ap_
#   android-framework-res - /usr/share/android-framework-res/framework-res.apk, aapt's -I
#   unzip                 - unpacks the AARs and their classes.jar
# Idempotent; needs root (or sudo) and apt. Debian bookworm builds aapt for amd64 and arm64.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MISSING=()
command -v aapt >/dev/null 2>&1 || MISSING+=(aapt)
[ -f "$FRAMEWORK" ] || MISSING+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || MISSING+=(unzip)
[ ${#MISSING[@]} -eq 0 ] && exit 0

SUDO=""
if [ "$(id -u)" != 0 ]; then
  if command -v sudo >/dev/null 2>&1; then SUDO="sudo"; else
    echo "install-aapt.sh: as root run: apt-get install ${MISSING[*]}" >&2
    exit 1
  fi
fi
export DEBIAN_FRONTEND=noninteractive
# a fresh machine may have no package lists yet
if ! apt-cache show aapt >/dev/null 2>&1; then
  $SUDO apt-get update -q
fi
$SUDO apt-get install -y -q --no-install-recommends "${MISSING[@]}"
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] && command -v unzip >/dev/null
