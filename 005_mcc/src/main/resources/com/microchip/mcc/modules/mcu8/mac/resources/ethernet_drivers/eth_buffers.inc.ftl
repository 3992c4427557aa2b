/* Frames are kept in RAM: the controller part below fills rxFrame and sends txFrame. */
static uint8_t rxFrame[ETH_BUFFER_SIZE];
static uint16_t rxLength;
static uint16_t rxPos;
static uint8_t txFrame[ETH_BUFFER_SIZE];
static uint16_t txPos;
static mac48Address_t ownMAC;

static void ETH_HW_Init(void);
static uint16_t ETH_HW_Receive(uint8_t *frame, uint16_t size);
static bool ETH_HW_Transmit(const uint8_t *frame, uint16_t length);

void ETH_Init(void)
{
    ownMAC = macAddress;
    rxLength = 0;
    ETH_HW_Init();
}

void ETH_EventHandler(void)
{
    if (rxLength == 0u) {
        rxLength = ETH_HW_Receive(rxFrame, sizeof(rxFrame));
        rxPos = 0;
    }
}

bool ETH_packetReady(void)
{
    return rxLength != 0u;
}

uint8_t ETH_Read8(void)
{
    return (rxPos < rxLength) ? rxFrame[rxPos++] : 0u;
}

uint16_t ETH_Read16(void)
{
    uint16_t value = (uint16_t) ETH_Read8() << 8;
    return value | ETH_Read8();
}

uint32_t ETH_Read32(void)
{
    uint32_t value = (uint32_t) ETH_Read16() << 16;
    return value | ETH_Read16();
}

uint16_t ETH_ReadBlock(void *buffer, uint16_t length)
{
    if (length > rxLength - rxPos) {
        length = rxLength - rxPos;
    }
    memcpy(buffer, &rxFrame[rxPos], length);
    rxPos += length;
    return length;
}

void ETH_Dump(uint16_t length)
{
    rxPos = (length > rxLength - rxPos) ? rxLength : (uint16_t) (rxPos + length);
}

void ETH_Flush(void)
{
    rxLength = 0;
    rxPos = 0;
}

uint16_t ETH_GetReadPtr(void)
{
    return rxPos;
}

void ETH_SetReadPtr(uint16_t position)
{
    rxPos = (position < rxLength) ? position : rxLength;
}

static uint32_t ETH_Sum(const uint8_t *data, uint16_t length, uint32_t sum)
{
    for (uint16_t i = 0; i < length; i += 2u) {
        sum += (uint16_t) ((uint16_t) data[i] << 8) | ((i + 1u < length) ? data[i + 1u] : 0u);
    }
    return sum;
}

static uint16_t ETH_Fold(uint32_t sum)
{
    while (sum >> 16) {
        sum = (sum & 0xFFFFu) + (sum >> 16);
    }
    return (uint16_t) ~sum;
}

uint16_t ETH_RxComputeChecksum(uint16_t length, uint32_t seed)
{
    if (length > rxLength - rxPos) {
        length = rxLength - rxPos;
    }
    return ETH_Fold(ETH_Sum(&rxFrame[rxPos], length, seed));
}

error_msg ETH_WriteStart(const mac48Address_t *destination, uint16_t type)
{
    txPos = 0;
    ETH_WriteBlock(destination->mac, 6);
    ETH_WriteBlock(ownMAC.mac, 6);
    ETH_Write16(type);
    return SUCCESS;
}

void ETH_Write8(uint8_t data)
{
    if (txPos < ETH_BUFFER_SIZE) {
        txFrame[txPos++] = data;
    }
}

void ETH_Write16(uint16_t data)
{
    ETH_Write8((uint8_t) (data >> 8));
    ETH_Write8((uint8_t) data);
}

void ETH_Write32(uint32_t data)
{
    ETH_Write16((uint16_t) (data >> 16));
    ETH_Write16((uint16_t) data);
}

uint16_t ETH_WriteBlock(const void *buffer, uint16_t length)
{
    if (length > ETH_BUFFER_SIZE - txPos) {
        length = ETH_BUFFER_SIZE - txPos;
    }
    memcpy(&txFrame[txPos], buffer, length);
    txPos += length;
    return length;
}

uint16_t ETH_GetWritePtr(void)
{
    return txPos;
}

void ETH_Insert(const void *data, uint16_t length, uint16_t position)
{
    if (position + length <= ETH_BUFFER_SIZE) {
        memcpy(&txFrame[position], data, length);
    }
}

uint16_t ETH_TxComputeChecksum(uint16_t position, uint16_t length, uint32_t seed)
{
    return ETH_Fold(ETH_Sum(&txFrame[position], length, seed));
}

error_msg ETH_Send(void)
{
    while (txPos < ETH_MIN_FRAME) {
        txFrame[txPos++] = 0;       /* pad short frames */
    }
    return ETH_HW_Transmit(txFrame, txPos) ? SUCCESS : LINK_NOT_FOUND;
}

const mac48Address_t *ETH_GetMAC(void)
{
    return &ownMAC;
}
