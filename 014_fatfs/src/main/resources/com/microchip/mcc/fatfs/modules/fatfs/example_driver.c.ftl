/**
  ${instance_name}: physical media driver of a FatFs volume. Each function answers for a medium
  that is not there yet: fill them in with the medium's own access.
*/
#include "${instance_name?lower_case}.h"

static bool ${instance_name}_initialized = false;

bool ${instance_name}_MediaInitialize(void)
{
    /* Start the medium here; true once it answers. */
    ${instance_name}_initialized = ${instance_name}_IsMediaPresent();
    return ${instance_name}_initialized;
}

bool ${instance_name}_IsMediaPresent(void)
{
    return false;
}

bool ${instance_name}_IsMediaInitialized(void)
{
    return ${instance_name}_initialized;
}

bool ${instance_name}_IsWriteProtected(void)
{
    return false;
}

uint16_t ${instance_name}_GetSectorSize(void)
{
    return 512;
}

uint32_t ${instance_name}_GetSectorCount(void)
{
    return 0;
}

bool ${instance_name}_SectorRead(uint32_t sector_address, uint8_t* buffer, uint16_t sector_count)
{
    (void)sector_address;
    (void)buffer;
    (void)sector_count;
    return false;
}

bool ${instance_name}_SectorWrite(uint32_t sector_address, const uint8_t* buffer, uint16_t sector_count)
{
    (void)sector_address;
    (void)buffer;
    (void)sector_count;
    return false;
}
