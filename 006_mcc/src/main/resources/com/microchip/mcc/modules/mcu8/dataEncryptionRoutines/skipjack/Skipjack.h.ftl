/**
  Skipjack Generated Driver API Header File

  Skipjack block cipher: 8-byte blocks (four 16-bit words, high byte first), 10-byte key,
  32 rounds (8 of rule A, 8 of rule B, 8 of rule A, 8 of rule B).
*/
#ifndef SKIPJACK_H
#define SKIPJACK_H

#include <stdint.h>

#define SKIPJACK_BLOCK_SIZE 8u
#define SKIPJACK_KEY_SIZE 10u

<#if tokens.SkipjackEncode == "enabled">
/** Encrypts the block in place with the key. */
void Skipjack_Encrypt(uint8_t block[8], const uint8_t key[10]);
</#if>
<#if tokens.SkipjackDecode == "enabled">
/** Decrypts the block in place with the key. */
void Skipjack_Decrypt(uint8_t block[8], const uint8_t key[10]);
</#if>

#endif /* SKIPJACK_H */
