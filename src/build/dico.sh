#!/usr/bin/env bash
# Builds the game's dictionary from Debian's French word list (package wfrench): capitals without
# accents, 2 to 15 letters, no proper names, hyphens or apostrophes; one file per first two letters.
set -eu
list=/usr/share/dict/french
[ -r "$list" ] || { echo "dico.sh: $list is missing: apt-get install wfrench" >&2; exit 1; }
out=$1/scrabble/dico
mkdir -p "$out"
touch "$out"/{A..Z}{A..Z}   # a prefix that starts no word: an empty file
LC_ALL=C.UTF-8 iconv -f UTF-8 -t ASCII//TRANSLIT "$list" | grep -E '^[a-z]{2,15}$' | tr a-z A-Z | LC_ALL=C sort -u |
  awk -v d="$out" '{ p = substr($0, 1, 2); if (p != q) { if (q != "") close(f); q = p; f = d "/" p } print > f }'
