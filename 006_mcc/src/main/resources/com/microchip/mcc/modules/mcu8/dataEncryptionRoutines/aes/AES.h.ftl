/**
  AES Generated Driver API Header File

  AES-128 block cipher (FIPS-197): 16-byte blocks, 16-byte key, 10 rounds.
*/
#ifndef AES_H
#define AES_H

#include <stdint.h>

#define AES_BLOCK_SIZE 16u
#define AES_KEY_SIZE 16u

<#if tokens.AESEncode == "enabled">
/** Encrypts the block in place with the key. */
void AES_Encrypt(uint8_t block[16], const uint8_t key[16]);
</#if>
<#if tokens.AESDecode == "enabled">
/** Decrypts the block in place with the key. */
void AES_Decrypt(uint8_t block[16], const uint8_t key[16]);
</#if>

#endif /* AES_H */
